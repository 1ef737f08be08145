/*
 * Gson target for a reply with the same ret, msg and data shape as the order reply, where each
 * Data entry is one address record built from matching JSON keys and every value is kept as a
 * String.
 */
package com.bean;

import java.util.List;

public class ShouhuodizhiMsg {


	public String ret;
	public String msg;
	public List<Data> data;

	public static class Data {
		public String id;
		public String g_name;
		public String g_tel;
		public String phone_num;
		public String g_add;
		public String mo_ren;
		public String g_only;
		public String contry;

		@Override
		public String toString() {
			return "{" +
					", id:'" + id + '\'' +
					", g_name:'" + g_name + '\'' +
					", g_tel:'" + g_tel + '\'' +
					", phone_num:'" + phone_num + '\'' +
					", g_add:'" + g_add + '\'' +
					", mo_ren:'" + mo_ren + '\'' +
					", g_only:'" + g_only + '\'' +
					", contry:'" + contry + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		return "{" +
				"ret:'" + ret + '\'' +
				", msg:'" + msg + '\'' +
				", data:" + data +
				'}';
	}
}
