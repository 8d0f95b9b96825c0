package com.obrolix.app;

class MessagesErrorListener implements com.android.volley.w
{
	final MessagesActivity activity;

	MessagesErrorListener(final MessagesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void a(final com.android.volley.ac error)
	{
		com.android.volley.ad.c( "Error: ", error.getMessage());
	}
}
