package co.dralevo.ethiopiatv.ws;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

/**
 * Same timeout behaviour as TaskUtils but with no dialog; only a toast appears on timeout.
 */
public class TaskUtilsNoProgress extends AsyncTask<Void, Void, WSResponse> {
	private Context context;
	private WSResponse mWsResponse = null;
	public TaskUtilsNoProgress(Context pContext) {
		this.context = pContext;
		mWsResponse = new WSResponse();

	}

	// time out after 50 seconds
	public static final long TIMEOUT = 50000;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 
		//start timer.
		setTimeout(TaskUtilsNoProgress.TIMEOUT);
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
	

	}
	@Override
	protected WSResponse doInBackground(Void... params) {
		return mWsResponse;
	}

	/**
	 * This is an overload; AsyncTask runs the Void variant.
	 */
	protected WSResponse doInBackground(String... params) {
		return mWsResponse;
	}
	/**
	 * Left empty so the shared timeout code can call it; this class has no dialog.
	 */
	public void dismissProgressBar() {
		 
	}
	
	public WSResponse setWsResponse(int _code, String _message){
		mWsResponse.setResponseCode(_code);
		mWsResponse.setResponseMessage(_message);
		return mWsResponse;
	}
	/**
	 * Posts a delayed check that cancels the AsyncTask if it is still running after the timeout,
	 * so that AsyncTask wouldn't hang 
	 * 
	 * @param timeInMilliseconds delay before the check runs
	 */
	public void setTimeout(long timeInMilliseconds) {

		// Bound to the calling thread's looper; onPreExecute calls this on the UI thread.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);
					
					//on time out, cancel the request and show an error toast
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressBar();
							Toast.makeText(context, "Request time out!", Toast.LENGTH_LONG).show();
						}
					});
					
				}
			}
		}, timeInMilliseconds);
	}

}
