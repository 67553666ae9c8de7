package com.ixsarix.android.elec.client.model;

/**
 * A job post of a company: the company's part (name, type, address, province, city, contact
 * person, phone, email) and the job's (name, work area, headcount, education, wage, years,
 * further conditions), with its state (status 0 新建, -1 审核未通过, 1 招聘中, 2 结束招聘), date
 * published and the number of applications.
 */
public class InvitationInfo {
	private String jobId;
	private String name;
	private String type;
	private String address;
	private String province;
	private String city;
	private String person;
	private String tell;
	private String email;
	private String jobName;
	private String area;
	private String recruit_num;
	private String education;
	private String wage;
	private String age;
	private String detail;
	private String status;
	private String pubDate;
	private int applyCount;

	public InvitationInfo(String name, String address, String jobName, String area, String city, String province,
			String detail, String wage, String education, String age, String email, String person) {
		this.name = name;
		this.address = address;
		this.jobName = jobName;
		this.area = area;
		this.city = city;
		this.province = province;
		this.detail = detail;
		this.wage = wage;
		this.education = education;
		this.age = age;
		this.email = email;
		this.person = person;
	}

	public String getJobId() {
		return jobId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getPerson() {
		return person;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getEmail() {
		return email;
	}

	public String getJobName() {
		return jobName;
	}

	public String getArea() {
		return area;
	}

	public String getRecruit_num() {
		return recruit_num;
	}

	public void setRecruit_num(String recruit_num) {
		this.recruit_num = recruit_num;
	}

	public String getEducation() {
		return education;
	}

	public String getWage() {
		return wage;
	}

	public String getAge() {
		return age;
	}

	public String getDetail() {
		return detail;
	}

	public String getStatus() {
		return status;
	}

	public String getPubDate() {
		return pubDate;
	}

	public int getApplyCount() {
		return applyCount;
	}
}
