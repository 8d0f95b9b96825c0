/*
 * Volley error listener for MessagesActivity that only logs the error message through VolleyLog.
 */
package com.obrolix.app;

class MessagesErrorListener implements com.android.volley.Response.ErrorListener
{
	final MessagesActivity activity;

	MessagesErrorListener(final MessagesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(final com.android.volley.VolleyError error)
	{
		com.android.volley.VolleyLog.e( "Error: ", error.getMessage());
	}
}
