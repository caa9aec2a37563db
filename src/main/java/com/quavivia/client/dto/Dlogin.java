/*
 * Read-only profile of a signed-in user: session token, contact and personal details, account
 * figures, payment settings and an optional company. No setters exist, so a fresh instance has
 * every field null.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class Dlogin implements Serializable {
	/**
	 * The token is kept as plain text like every other field.
	 */
	private String token;
	private String phone;
	private String area;
	private String real_name;
	private String email;
	private String sex;
	private String avatar;
	private String level;
	private String user_type;
	/**
	 * Amount and bonus count are strings and need parsing before any arithmetic.
	 */
	private String amount;
	private String count_bonus;
	private String pay_method;
	private String credit_card_no;
	/**
	 * Null when the user has no company attached, so check it before calling
	 * getCompany().getName().
	 */
	private DCompany company;

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public String getArea() {
		return area;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getEmail() {
		return email;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLevel() {
		return level;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getAmount() {
		return amount;
	}

	public String getCount_bonus() {
		return count_bonus;
	}

	public String getPay_method() {
		return pay_method;
	}

	public String getCredit_card_no() {
		return credit_card_no;
	}

	public DCompany getCompany() {
		return company;
	}
}
