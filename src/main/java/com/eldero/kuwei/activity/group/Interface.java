/*
 * Exposes one JavaScript-callable method, call4, which forwards a web page's call to the given
 * PostInfoActivity's call method, doing nothing if none was given.
 */
package com.eldero.kuwei.activity.group;

import android.webkit.JavascriptInterface;

public class Interface {
	private PostInfoActivity mPostInfoActivity;
	public Interface(PostInfoActivity postInfoActivity) {
			mPostInfoActivity=postInfoActivity;
		}
		
		@JavascriptInterface
		public void  call4 () {
		   if(mPostInfoActivity!=null)
			   mPostInfoActivity.call();
		}

	
}
