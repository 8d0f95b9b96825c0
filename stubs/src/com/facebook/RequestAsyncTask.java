// Stand-in for the Facebook Android SDK 3.x RequestAsyncTask (sign-in service): runs Request stand-ins off the main
// thread and hands each answer to its request's callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            // Each request is answered by the stub's local execute, one by one, never sent over
            // the network as one batch as the SDK sends them.
            responses.add(request.execute());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (Response response : responses) {
            if (response.getRequest().callback != null) {
                response.getRequest().callback.onCompleted(response);
            }
        }
    }
}
