/*
 * Holds a notification query result. data.msg_data lists messages whose fields use the server's
 * field names, and the int constants give the codes for message kind, action, status and display
 * scene. GetNotifyRunner reads each message's s_type to remove it, queue it, or queue it with
 * keep-alive -1. It also multiplies the time fields by 1000 to get milliseconds.
 */
package com.valrovan.push.dto;

import java.util.List;

public class GetNotifyResponse extends BaseResponse {
	// 消息类别
	public static final int MTYPE_TXT = 11;			// 文本消息
	public static final int MTYPE_OPTIMIZE = 12;	// 优化消息
	public static final int MTYPE_PIC = 13;			// 图片消息

	// 行为类别
	public static final int OTYPE_VIEW = 11;		// 查看详情
	public static final int OTYPE_LAUNCH = 12;		// 启动进程（默认）
	public static final int OTYPE_DOWNLOAD = 13;	// 下载文件
	public static final int OTYPE_NEWTASK = 14;		// 开启新任务
	public static final int OTYPE_MARKET = 15;		// 市场下载

	// 消息状态类别
	public static final int STYPE_DEL = 0;				// 删除消息
	public static final int STYPE_NORMAL = 1;			// 普通消息（默认）
	public static final int STYPE_PUSH_NOW = 2;			// 马上推送
	public static final int STYPE_KEEP_EXPIRED = 3;		// 过期保留

	// 游戏显示场景
	public static final int SCENE_RUNNING = 1;			// 游戏运行时
	public static final int SCENE_STOP = 2;				// 游戏退出后
	
	/**
	 * data is created up front, so it is non-null before any filling. msg_data inside it starts as
	 * null.
	 */
	public Data data = new Data();

	public static class Data {
		public List<MsgData> msg_data;

		public static class MsgData {
			private String msid;				// 消息ID
			
			/**
			 * These initial values remain whenever a field is never set. For example, an unset
			 * m_type stays MTYPE_OPTIMIZE.
			 */
			private int m_type = MTYPE_OPTIMIZE;// 消息类别
			private int o_type = OTYPE_LAUNCH;	// 行为类别
			private String o_body = "";			// 所需URI

			private String m_title = "";		// 消息标题
			private String m_content = "";		// 消息内容
			private String m_icon = "";			// 消息图片
			private String m_logo = "";			// LOGO
			
			/**
			 * 3 is neither SCENE_RUNNING nor SCENE_STOP.
			 */
			private int scene = 3;				// 游戏显示场景
			private int s_type = STYPE_NORMAL;	// 消息状态类别
			/**
			 * This is in seconds. The runner turns it into a PushInfo keep-alive in milliseconds,
			 * but replaces it with -1 for STYPE_PUSH_NOW and STYPE_KEEP_EXPIRED.
			 */
			private int m_alive = 0;			// 消息生存时间

			/**
			 * Defaults to the creation time in epoch seconds. The runner multiplies it by 1000 to
			 * get the alarm's trigger time.
			 */
			private long time = System.currentTimeMillis() / 1000;	// 离1970年1月1日开始的秒数
			/**
			 * Also in seconds, converted the same way. For example, 60 becomes 60000 ms.
			 */
			private long interval = 0;			// 推送间隔

			/**
			 * The three deprecated fields keep their accessors, but GetNotifyRunner never reads
			 * them.
			 */
			@Deprecated
			private int m_expand;				// 是否展开
			@Deprecated
			private String m_exp_title;			// 展开标题
			@Deprecated
			private String m_exp_content;		// 展开内容

			public String getMsid() {
				return msid;
			}

			public void setMsid(String msid) {
				this.msid = msid;
			}

			public int getM_type() {
				return m_type;
			}

			public void setM_type(int m_type) {
				this.m_type = m_type;
			}

			public int getO_type() {
				return o_type;
			}

			public void setO_type(int o_type) {
				this.o_type = o_type;
			}

			public String getO_body() {
				return o_body;
			}

			public void setO_body(String o_body) {
				this.o_body = o_body;
			}

			public String getM_title() {
				return m_title;
			}

			public void setM_title(String m_title) {
				this.m_title = m_title;
			}

			public String getM_content() {
				return m_content;
			}

			public void setM_content(String m_content) {
				this.m_content = m_content;
			}

			public String getM_icon() {
				return m_icon;
			}

			public void setM_icon(String m_icon) {
				this.m_icon = m_icon;
			}

			public String getM_logo() {
				return m_logo;
			}

			public void setM_logo(String m_logo) {
				this.m_logo = m_logo;
			}

			@Deprecated
			public int getM_expand() {
				return m_expand;
			}

			@Deprecated
			public void setM_expand(int m_expand) {
				this.m_expand = m_expand;
			}

			@Deprecated
			public String getM_exp_title() {
				return m_exp_title;
			}

			@Deprecated
			public void setM_exp_title(String m_exp_title) {
				this.m_exp_title = m_exp_title;
			}

			@Deprecated
			public String getM_exp_content() {
				return m_exp_content;
			}

			@Deprecated
			public void setM_exp_content(String m_exp_content) {
				this.m_exp_content = m_exp_content;
			}

			public int getScene() {
				return scene;
			}

			public void setScene(int scene) {
				this.scene = scene;
			}

			public int getS_type() {
				return s_type;
			}

			public void setS_type(int s_type) {
				this.s_type = s_type;
			}

			public int getM_alive() {
				return m_alive;
			}

			public void setM_alive(int m_alive) {
				this.m_alive = m_alive;
			}

			public long getTime() {
				return time;
			}

			public void setTime(long time) {
				this.time = time;
			}

			public long getInterval() {
				return interval;
			}

			public void setInterval(long interval) {
				this.interval = interval;
			}
		}
	}
}
