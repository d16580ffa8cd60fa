/*
 * Holds one classification entry as plain mutable fields, each with a getter and setter pair and
 * no validation or derived values; id, sort order and parent id are all kept as strings.
 */
package jk.together.module.classify.model;

public class BeanClassify {
    //	id                        科目id
//	title                    分类名称
//	count                   题目数量
//	icon                      图标地址
//	sort                       排序
//	sub_id                  父级ID
	private String id_;
	private String title_;
	/**
	 * A primitive int, so a count that is never set reads as 0 rather than null.
	 */
	private int count_;
	private String icon_;
	/**
	 * Stored as text, so a caller that needs numeric ordering has to parse it first.
	 */
	private String sort_;
	private String sub_id_;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getTitle_() {
		return title_;
	}

	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public int getCount_() {
		return count_;
	}

	public void setCount_(int count_) {
		this.count_ = count_;
	}

	public String getIcon_() {
		return icon_;
	}

	public void setIcon_(String icon_) {
		this.icon_ = icon_;
	}

	public String getSort_() {
		return sort_;
	}

	public void setSort_(String sort_) {
		this.sort_ = sort_;
	}

	public String getSub_id_() {
		return sub_id_;
	}

	public void setSub_id_(String sub_id_) {
		this.sub_id_ = sub_id_;
	}
}
