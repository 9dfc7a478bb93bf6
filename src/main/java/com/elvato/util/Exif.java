/*
 * Keeps image metadata as one tagged string,
 * <d>date</d><g>gps</g><a>address</a><m>mark</m><s>state</s>, in the EXIF Make attribute of a file
 * through ExifInterface. The setExif overloads and setState write that attribute and save it.
 * getExif reads it into the shared strings field, and each get method then cuts one value out of
 * that field, so getExif must run first or they parse the default.
 */
package com.elvato.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.Date;

public class Exif {

		/**
		 * Before getExif runs, getaddress returns asd and the other getters find no tag.
		 */
		public String strings="<a>asd</a>";
			
			public String getStrings() {
			return strings;
		}

		public void setStrings(String strings) {
			this.strings = strings;
		}

			public String getExif(String filename) throws IOException
			{
				ExifInterface exifInterface = new ExifInterface(filename);
		        // Null when the file has no Make attribute, and the getters then fail on the null
		        // field.
		        strings = exifInterface.getAttribute(ExifInterface.TAG_MAKE);

		         return strings;
			}

			public Date getdate()
			{
				// A missing tag makes indexOf return -1, so substring(2, -1) throws
				// StringIndexOutOfBoundsException; y+3 skips the three-character opening tag.
				int y=strings.indexOf("<d>");
				int z=strings.indexOf("</d>");
				Date date=new Date(strings.substring(y+3, z));
				return date;
			}

			public String getaddress()
			{
				int y=strings.indexOf("<a>");
				int z=strings.indexOf("</a>");
				String address=strings.substring(y+3, z);
				return address;
			}

			public String getgps()
			{
				int y=strings.indexOf("<g>");
				int z=strings.indexOf("</g>");
				String gps=strings.substring(y+3, z);
				return gps;
			}
			
			public String getmark()
			{
				int y=strings.indexOf("<m>");
				int z=strings.indexOf("</m>");
				String mark=strings.substring(y+3, z);
				return mark;
			}
			
			public String getstate()
			{
				int y=strings.indexOf("<s>");
				int z=strings.indexOf("</s>");
				String state=strings.substring(y+3, z);
				return state;
			}

			public void setState(String filename,String string) throws IOException
			{
				ExifInterface exifInterface = new ExifInterface(filename);
		        // Replaces only the <s> part, so date, gps, address and mark stored earlier stay.
		        String old=exifInterface.getAttribute(ExifInterface.TAG_MAKE);
		        // The greedy pattern removes everything from the first <s> to the last </s>, and
		        // the new state is appended at the end.
		        String input=(old==null?"":old.replaceAll("<s>.*</s>",""))+"<s>"+string+"</s>";
		        exifInterface.setAttribute(ExifInterface.TAG_MAKE, input);    

		        exifInterface.saveAttributes();

			}
			
			
			
			public void setExif(String filename,String date,String gps,String address,String mark) throws IOException
			{
				ExifInterface exifInterface = new ExifInterface(filename);
		        // Overwrites the whole attribute and leaves the state part empty.
		        String input="<d>"+date+"</d><g>"+gps+"</g><a>"+address+"</a><m>"+mark+"</m><s>"+""+"</s>";
		        exifInterface.setAttribute(ExifInterface.TAG_MAKE, input);    

		        exifInterface.saveAttributes();
			}
		
			public void setExif(String filename,String date,String gps,String address,String mark,String state) throws IOException
			{
				ExifInterface exifInterface = new ExifInterface(filename);
		        String input="<d>"+date+"</d><g>"+gps+"</g><a>"+address+"</a><m>"+mark+"</m><s>"+state+"</s>";
		        exifInterface.setAttribute(ExifInterface.TAG_MAKE, input);    

		        exifInterface.saveAttributes();
			}
		
}
