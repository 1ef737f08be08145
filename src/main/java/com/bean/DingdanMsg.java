/*
 * Gson target for the order-list reply: ret and msg carry the status, and data holds one Data
 * entry per order, filled by matching JSON key names. Every value, counts and amounts included, is
 * kept as a String.
 */
package com.bean;

import java.util.List;

public class DingdanMsg {

	public String ret;
	public String msg;

	public List<Data> data;

	/**
	 * One order row; Dingdanliebiao filters a list of these by state and hands the result to its
	 * adapter.
	 */
	public static class Data {
		public String ali_trade_no;
		public String body;
		public String buy_num;
		public String buyer_id;
		public String contry;
		public String g_name;
		public String g_tel;
		public String kd_num;
		public String orderDate;
		public String orderNum;
		public String payAmount;
		public String payStatus;
		public String productName;
		public String state;
		public String address;
		public String Bank_id;
		public String LastUpdateTime;

		@Override
		public String toString() {
			return "{" +
					", orderNum:'" + orderNum + '\'' +
					", orderDate:'" + orderDate + '\'' +
                    ", body:'" + body + '\'' +
					", payAmount:'" + payAmount + '\'' +
					", payStatus:'" + payStatus + '\'' +
					", productName:'" + productName + '\'' +
					", Bank_id:'" + Bank_id + '\'' +
					", buyer_id:'" + buyer_id + '\'' +
					", ali_trade_no:'" + ali_trade_no + '\'' +
					", LastUpdateTime:'" + LastUpdateTime + '\'' +
					", contry:'" + contry + '\'' +
					", address:'" + address + '\'' +
					", g_name:'" + g_name + '\'' +
					", g_tel:'" + g_tel + '\'' +
					", buy_num:'" + buy_num + '\'' +
					", state:'" + state + '\'' +
					", kd_num:'" + kd_num + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		// data is appended through List.toString, so each entry prints through Data.toString
		// inside square brackets, and a null list prints as null.
		return "{" +
				"ret:'" + ret + '\'' +
				", msg:'" + msg + '\'' +
				", data:" + data +
				'}';
	}
}
