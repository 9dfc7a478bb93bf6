/*
 * Lists the entries of a directory and turns each chosen one into a map with keys name, path,
 * date, adress, remark and gps; only name and path come from the file, and the rest are fixed
 * literals. Each method first replaces all six shared list fields, so they reflect only the last
 * call. It then fills them in parallel and builds the maps by index. Any exception is caught and
 * printed, and the maps built up to that point are returned.
 */
package com.elvato.util;

import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPhoto {
	private List<String> items = null;
	private List<String> paths = null;
	private List<String> adress = null;
	private List<String> remark = null;
	private List<String> gps = null;
	private List<String> date = null;
	public List<Map<String, Object>>  getPhotoListItems(String rootPath) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		try{
			
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			adress = new ArrayList<String>();
			remark = new ArrayList<String>();
			gps = new ArrayList<String>();
			date = new ArrayList<String>();

			File f = new File(rootPath);
			File[] files = f.listFiles();

			// listFiles returns null for a non-directory; files.length below then throws, and the
			// catch returns an empty list.
			if (files != null) {
				for (File file : files) {
					items.add(file.getName());
					paths.add(file.getPath());		
			adress.add("广东省天河区");			
			remark.add("无");			
			date.add("2015-01-01");		
			gps.add("112.265,222.156");			

				}
		}
		// Index i is valid in all six lists because each file added one entry to every list.
		for (int i = 0; i < files.length; i++) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", items.get(i));
		map.put("path", paths.get(i));
		map.put("date", date.get(i));
		map.put("adress", adress.get(i));
		map.put("remark", remark.get(i));
		map.put("gps", gps.get(i));
		listItems.add(map);
		
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("listItems", listItems.toString());
		return listItems;
	}
	public List<Map<String, Object>>  NewValiListItems(String rootPath,String input_info) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		try{
			
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			adress = new ArrayList<String>();
			remark = new ArrayList<String>();
			gps = new ArrayList<String>();
			date = new ArrayList<String>();

			File f = new File(rootPath);
			File[] files = f.listFiles();
			// Pre-fills adress with one literal per file so that adress.get(i) lines up with
			// files[i]; this runs before the null check, so a null listing throws here.
			for (int i = 0; i < files.length; i++) {
				 adress.add("广东省天河区");	
			}
			Log.e("address", adress.toString());
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					Log.e("files", file.getName().toString());
						
					// The test checks the literal address and not data from the file, so either
					// every file matches or none does. Each match appends a second address entry
					// after the pre-filled ones.
					if (adress.get(i).contains(input_info)) {
					items.add(file.getName());
					paths.add(file.getPath());	
					adress.add("广东省天河区");			
					remark.add("无");			
					date.add("2015-01-01");		
					gps.add("112.265,222.156");			
				}	
			}
		}
		// Runs once per file, so when fewer files matched, items.get throws
		// IndexOutOfBoundsException and the catch returns the maps built so far.
		for (int i = 0; i < files.length; i++) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", items.get(i));
		map.put("path", paths.get(i));
		map.put("date", date.get(i));
		map.put("adress", adress.get(i));
		map.put("remark", remark.get(i));
		map.put("gps", gps.get(i));
		listItems.add(map);
		
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return listItems;
	}
	public List<Map<String, Object>> dateValiItems(
			String filePath, String startDate, String endDate) {

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		try{
			
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			adress = new ArrayList<String>();
			remark = new ArrayList<String>();
			gps = new ArrayList<String>();
			date = new ArrayList<String>();

			File f = new File(filePath);
			File[] files = f.listFiles();
			// Pre-fills date so that date.get(i) gives the date for files[i]; matches append more
			// entries to the same list later.
			for (int i = 0; i < files.length; i++) {
				 date.add("2015-01-01");	
			}
			Log.e("date", date.toString());
			Log.e("dateValiItems", startDate + endDate);
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					String fileDate = date.get(i);

					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					Calendar c3 = Calendar.getInstance();
					try {
						// On a ParseException, the calendars not yet set keep the time from
						// getInstance, and the comparison still runs.
						c1.setTime(df.parse(startDate));
						c2.setTime(df.parse(fileDate));
						c3.setTime(df.parse(endDate));
					} catch (ParseException e) {
						System.err.println("格式不正确");
					}
					int result = c2.compareTo(c1);
					int result1 = c2.compareTo(c3);
					// A file is kept only when it is strictly after start and before end. With
					// start 2014-12-01 and end 2015-02-01, the date 2015-01-01 gives result 1 and
					// result1 -1, so it is kept; a date equal to either bound is left out.
					if (result == 0 && result1 == 0)
						System.out.println("相等");
					else if (result > 0 && result1 < 0) {
						System.out.println("区间内");
						items.add(file.getName());
						paths.add(file.getPath());
						adress.add("广东省天河区");
						remark.add("无");
						date.add("2015-01-01");
						gps.add("112.265,222.156");
					}
					else
						System.out.println("区间外");
				}
			}
		for (int i = 0; i < files.length; i++) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", items.get(i));
		map.put("path", paths.get(i));
		map.put("date", date.get(i));
		map.put("adress", adress.get(i));
		map.put("remark", remark.get(i));
		map.put("gps", gps.get(i));
		listItems.add(map);
		
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return listItems;

	
	}
}
