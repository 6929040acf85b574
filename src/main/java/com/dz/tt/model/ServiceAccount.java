/*
 * Describes a service account through public mutable fields. The fixed serialVersionUID keeps the
 * serialized form's identity from depending on the compiler-computed default.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class ServiceAccount implements Serializable{
	
	private static final long serialVersionUID = 3382140305838980154L;

	public String  receive_jid;
	
	public int     receive_id;
	
	public int     service_type;
	
	public String  name;
	
	public String  description;
	
	public String  head_url;
	
	public int     followers_count;
	
	public int     state;
	
	public String posted_at;
	
	public String reg_time;
	
	public String city;
	
	public String messages_url;
	
	public String posts_count;
	
	public String messages_count;
	
	public boolean is_following;
	
	public boolean verified;
	
	public String verified_reason;
	
	public boolean recommended;
	
	public int     id;

	public ServiceAccount() {

	}

}
