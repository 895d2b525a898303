/*
 * Reply keyed by an int errorCode and errorMessage instead of code and msg; data holds an int
 * total and four lists.
 */
package com.example.appv03.bean;

import java.util.List;

/**
 * 自定义用于解析的javaBean，注意，这里要按照json串中的key进行定义
 */
public class MyTestBean {

	public MyTest data;
	public int errorCode;
	public String errorMessage;

	/** 图片list */
	public class MyList {
		public String name;
		public String nickName;
		public int position;
		public int tagId;
		public String title;
		public int type;
		public String url;
		public String url2;
		public String videoUrl;

	}

	/**
	 * All four lists share the MyList element type, so each entry has the same nine fields.
	 */
	public class MyTest {
		public List<MyList> bannerList;
		/** 投资人list */
		public List<MyList> investorList;

		/** 项目分类list */
		public List<MyList> projectClsList;

		public List<MyList> qaList;

		public int total;
	}

}
