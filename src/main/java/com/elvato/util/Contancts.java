/*
 * Builds .ashx handler URLs by placing an address between a fixed server prefix and suffix.
 */
package com.elvato.util;

public class Contancts {
	// 测试的
	public String test(String address) {
		// A null address is concatenated as the text "null".
		return "http://test-server.example:88/" + address + ".ashx";
	}

	// 发布的
	public String publish(String address) {
		return "http://203.0.113.10:88/" + address + ".ashx";
	}
}
