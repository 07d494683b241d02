/*
 * Holds one title string, set at construction and returned by getText.
 */
package com.raldefen.calendarphotoframes2019;

public class Items {
	   private String title;
	    
	    public Items(String title) {
				super();
				this.title = title;
			}
	    public String getText() {
	    	      return title;
	    	   }
}
