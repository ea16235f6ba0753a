/*
 * Carries one work-group member as SscWorkCalendarApi.getPersonWorkList returns it: user id, name,
 * phone and whether the member is at work when the list is built, false unless set.
 */
package kd.ssc.task.mobile.common.workcalendar;

/**
 * 作业组成员及其上班状态
 */
public class PersonInfo {

	private Long uid;
	private String userName;
	private String phone;
	private boolean workStatus;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(boolean workStatus) {
		this.workStatus = workStatus;
	}
}
