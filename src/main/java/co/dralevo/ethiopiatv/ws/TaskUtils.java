package co.dralevo.ethiopiatv.ws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a non-cancelable "Loading..." dialog while the task runs. A timer cancels the task if it
 * is still running after TIMEOUT ms.
 */
public class TaskUtils extends AsyncTask<Void, Void, WSResponse> {
	private Context context;
	private ProgressDialog progressDialog;
	private WSResponse mWsResponse = null;
	public TaskUtils(Context pContext) {
		this.context = pContext;
		mWsResponse = new WSResponse();

	}

	// time out after 50 seconds
	public static final long TIMEOUT = 50000;

	public static String getCurrentDateTime() {
		// HH is the 24-hour field, so 13:05:09 formats as "_13_05_09" and 01:05:09 as "_01_05_09".
		DateFormat dateFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		dateFormatter.setLenient(false);
		Date today = new Date();
		String currentDateTime = dateFormatter.format(today);
		return currentDateTime;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		// The back button cannot dismiss the dialog before the task ends.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		//start timer.
		setTimeout(TaskUtils.TIMEOUT);
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	protected WSResponse doInBackground(Void... params) {
		return mWsResponse;
	}

	/**
	 * This is an overload, not an override; execute() runs the Void variant above.
	 */
	protected WSResponse doInBackground(String... params) {
		return mWsResponse;
	}
	public void dismissProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
	
	/**
	 * This mutates the same WSResponse instance that doInBackground returns.
	 */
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

		// The Handler binds to the calling thread's looper. onPreExecute calls this on the UI
		// thread.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A task that has already finished is left alone.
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
