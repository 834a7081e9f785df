/*
 * Static strings give a table name and its column names, and each instance holds the values of one
 * message. An instance is filled either through the nine-argument constructor or through the
 * setters and an empty instance. Getters read the fields back, with some fields reachable through
 * two getters.
 */
package com.LordaRia.dealermobile;

public class MsgBean {
	public static String TABLE_NAME  = "opmsg";
	public static String COLUMN_MSGID        = "id";
	public static String COLUMN_MSGBODY    = "msgbody";
	public static String COLUMN_MSGURL    = "msgurl";
	public static String COLUMN_MSGTYPE    = "msgtype";
	public static String COLUMN_MSGBACK    = "msgback";
	public static String COLUMN_MSGCALLACT    = "callact";
	public static String COLUMN_MSGACTREG    = "actreg";
	public static String COLUMN_MSGREADSTATUS    = "readstatus";
	public static String COLUMN_MSGSAVEPATH    = "savepath";
	private Integer msgid;	
	private String msgbody;
	private String msgtype;
	private String msgURL;
	private String msgback;
	private String msgactivity;
	private String msgarg;
	private String msgread;
	private String msgsavepath;

	/**
	 * The arguments come in the order id, body, URL, type, back, activity, arg, read status, save
	 * path. This is the only way to set the read status and the save path.
	 */
	public MsgBean(Integer _id, String _msgbody, String _msgURL,String _msgtype,String _msgback,String _msgactivity ,String _msgarg,String _readstatus,String _savepath) {
		this.msgid = _id;
		this.msgbody = _msgbody;
		this.msgURL = _msgURL;
		this.msgtype = _msgtype;
		this.msgback = _msgback;
		this.msgactivity = _msgactivity;
		this.msgarg = _msgarg;
		this.msgread = _readstatus;
		this.msgsavepath = _savepath;
	}
	
	public MsgBean() {
	}
	
	/**
	 * Returns the same field as getID.
	 */
	public Integer getMSGID(){
		return msgid;
	}

	public void setMSGBody(String msgbody) {
		this.msgbody = msgbody;
		
	}
	
	/**
	 * Returns the same field as getMsgbody.
	 */
	public String getMSGBody(){
		return msgbody;
	}

	public void setMSGtype(String msgtype) {
		this.msgtype = msgtype;
		
	}
	public Integer getID(){
		return this.msgid;
	}
	
	public String getMsgbody() {
		return this.msgbody;
	}

	public String getMsgURL() {
		return this.msgURL;
	}
	
	public String getMsgType() {
		return this.msgtype;
	}

	public String getMsgBack() {
		return this.msgback;
	}

	/**
	 * Returns msgactivity, which matches the "callact" column name.
	 */
	public String getMsgCallAct() {
		return this.msgactivity;
	}

	/**
	 * Returns msgarg, which matches the "actreg" column name.
	 */
	public String getMsgActReg() {
		return this.msgarg;
	}
	
	public void setMSGUrl(String string) {
		this.msgURL = string;
		
	}

	public void setMSGback(String string) {
		this.msgback = string;
		
	}

	/**
	 * Parses a decimal string, so "12" becomes 12. A non-numeric or null string throws
	 * NumberFormatException.
	 */
	public void setMSGID(String id) {
		this.msgid = Integer.parseInt(id);
	}
	

	public String getMsgReadStatus() {
		return this.msgread;
	}
	
	public String getMsgSavepath() {
		return this.msgsavepath;
	}
	
	public void setMSGcallact(String string) {
		this.msgactivity = string;
		
	}

	public void setMSGarg(String string) {
		this.msgarg = string;
		
	}
}
