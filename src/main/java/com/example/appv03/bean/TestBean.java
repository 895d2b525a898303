/*
 * Flat holder of seven int amounts for cash, flow tickets and donate.
 */
package com.example.appv03.bean;

public class TestBean 
{
	public int cash;
	public int allCash;
	public int addCash;
	
	public int flowTicket;
	public int allFlowTicket;
	public int addFlowTicket;
	
	public int donate;
}
