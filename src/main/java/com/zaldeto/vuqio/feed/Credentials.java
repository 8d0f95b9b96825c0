package com.zaldeto.vuqio.feed;

public class Credentials {
	
	ProgramSchedule user;
	String token;
	
	public Credentials(ProgramSchedule user) {
		this.user = user;
		this.token = null;
	}
	
	public Credentials(String token) {
		this.user = null;
		this.token = token;
	}
	
	public boolean hasToken() {
		return this.token != null;
	}
	
	public boolean hasUser() {
		return this.user != null;
	}
	
	public ProgramSchedule getUser() {
		return this.user;
	}
	
	public String getToken() {
		return this.token;
	}
}
