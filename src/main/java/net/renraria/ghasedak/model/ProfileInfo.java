/*
 * Holds a user profile's id, name, phone, email, remark, photo and status as a mutable bean.
 */
package net.renraria.ghasedak.model;

import java.io.Serializable;

/**
 * Instances can go through Java serialization; with no explicit serialVersionUID the runtime
 * derives one from the class, so adding or removing members changes it.
 */
public final class ProfileInfo implements Serializable {

	private int id;
	private String name;
	private String phone;
	private String email;
	private String remark;
	/**
	 * Photo is held as a string, not as image data.
	 */
	private String photo;
	private String status;
	
	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getName() {
		return name;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getStatus() {
		return status;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	public final String getPhone() {
		return phone;
	}
	public final void setEmail(String email) {
		this.email = email;
	}
	public final String getEmail() {
		return email;
	}
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	public final String getRemark() {
		return remark;
	}
	public final void setPhoto(String photo) {
		this.photo = photo;
	}
	public final String getPhoto() {
		return photo;
	}
}
