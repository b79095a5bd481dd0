/*
 * Started service that feeds a fixed mock position to the fused location provider for testing. An
 * ACTION_START intent stores the pause, interval and coordinates and connects a Play services
 * client. onConnected then posts a TestParam message to a handler on a background HandlerThread.
 * There, handleMessage enables mock mode, waits the pause and pushes the same location every
 * interval seconds. ACTION_STOP clears mTestStarted, which the loop checks after each sleep before
 * it disables mock mode, disconnects and stops the service.
 */
package fr.zenberel.modules.common.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import fr.zenberel.modules.common.utils.Logger;

public class MockLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Pause and interval extras are read as ints in seconds and multiplied by 1000 before
     * sleeping; the coordinates are read as doubles.
     */
    public static final String EXTRA_PAUSE_VALUE = "EXTRA_PAUSE_VALUE";
    public static final String EXTRA_LONGITUDE = "EXTRA_SEND_LONGITUDE";
    public static final String EXTRA_LATITUDE = "EXTRA_PAUSE_LATITUDE";
    public static final String EXTRA_SEND_INTERVAL = "EXTRA_SEND_INTERVAL";

    /**
     * The actions compared in onStartCommand; an intent with any other action changes nothing.
     */
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";

    private int mPauseInterval;
    private int mInjectionInterval;
    private double mLatitude;
    private double mLongitude;
    /**
     * Set by the worker thread when the injection loop starts and cleared by ACTION_STOP on the
     * main thread; the loop reads it after each sleep to decide whether to end.
     */
    private boolean mTestStarted;
    private String mTestRequest;

    HandlerThread mWorkThread;
    private Looper mUpdateLooper;
    private UpdateHandler mUpdateHandler;
    private GoogleApiClient mGoogleApiClient;

    private static final String LOCATION_PROVIDER = "fused";


    @Override
    public void onCreate() {
        //Create a new HandlerThread and start it
        mWorkThread = new HandlerThread("UpdateThread", Process.THREAD_PRIORITY_BACKGROUND);
        // The looper exists only once the thread has started, so start must come before getLooper.
        mWorkThread.start();
        mUpdateLooper = mWorkThread.getLooper();
        mUpdateHandler = new UpdateHandler(mUpdateLooper);

        mTestStarted = false;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            mTestRequest = intent.getAction();

            if (TextUtils.equals(mTestRequest, ACTION_START)) {
                mPauseInterval = intent.getIntExtra(EXTRA_PAUSE_VALUE, 0);
                // Defaults when extras are missing: a 0 s pause, 10 s between injections, and 0.0
                // for both coordinates.
                mInjectionInterval = intent.getIntExtra(EXTRA_SEND_INTERVAL, 10);
                mLatitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0);
                mLongitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0);

                //Start the test
                mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                // Nothing is injected until this connection succeeds; onConnected then hands the
                // stored values to the worker thread, while a failure stops the service.
                mGoogleApiClient.connect();
            } else if (TextUtils.equals(mTestRequest, ACTION_STOP)) {
                // While the loop runs, clearing the flag lets it wind down after its current
                // sleep; otherwise nothing is running, so the service stops at once.
                if (mTestStarted) {
                    mTestStarted = false;
                } else {
                    stopSelf();
                }
            }
        }

        // Asks the system to recreate the service if it is killed; the restart arrives with a null
        // intent, which the check above skips, so no test restarts.
        return START_STICKY;
    }

    //Disallow binding
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    //Handler used to manage the update to execute
    public class UpdateHandler extends Handler {
        UpdateHandler(Looper updateLooper) {
            super(updateLooper);
        }

        //Override handleMessage method to manage incoming messages (update tasks)
        @Override
        public void handleMessage(Message updateTask) {

            // One Location object is reused for every injection, with its timestamps refreshed on
            // each pass.
            Location update = new Location(LOCATION_PROVIDER);

            TestParam testParam = (TestParam)updateTask.obj;
            int testPause = testParam.TestPause;
            int injectionPause = testParam.InjectionPause;

            try {
                // Messages are handled one at a time on the worker thread and the loop below
                // blocks that thread, so a message posted while injecting waits until the loop has
                // returned.
                if (!mTestStarted) {
                    mTestStarted = true;
                    LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, true);

                    // Execute the requested pause
                    try {
                        // Example: a pause of 5 sleeps 5000 ms before the first fix; an interrupt
                        // ends handling without injecting anything.
                        Thread.sleep(testPause * 1000);
                    } catch (InterruptedException e) {
                        return;
                    }

                    while (true) {
                        long sysTime = System.currentTimeMillis();
                        // Both the elapsed-realtime and the wall-clock time are set on each fix
                        // before it is sent.
                        update.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        update.setTime(sysTime);

                        // Accuracy of 1 metre and the coordinates from the start intent; the
                        // position stays the same between injections.
                        update.setAccuracy(1);
                        update.setLatitude(mLatitude);
                        update.setLongitude(mLongitude);
                        LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, update);

                        try {
                            Thread.sleep(injectionPause * 1000);
                        } catch (InterruptedException e) {
                            return;
                        }

                        // Checked only after the sleep, so with the default 10 s interval a stop
                        // can take up to 10 s to take effect.
                        if (!mTestStarted) {
                            LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, false);
                            mTestStarted = false;
                            mGoogleApiClient.disconnect();

                            stopSelf();
                            Logger.info("Mock location finished");
                            return;
                        }
                    }
                } else {
                    Logger.warn("Mock location already running");
                }

            } catch (SecurityException e) {
                // A SecurityException from the mock calls is logged with an empty message and ends
                // handling of this message.
                Logger.warn("", e);
            }
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // A new handler on the same worker looper is made for each successful connection.
        mUpdateLooper = mWorkThread.getLooper();
        mUpdateHandler = new UpdateHandler(mUpdateLooper);

        Message updateMessage = mUpdateHandler.obtainMessage();
        // Copies the current settings into the message so the worker reads them from it;
        // TestAction is carried along but handleMessage does not read it.
        updateMessage.obj = new TestParam(mTestRequest, mPauseInterval, mInjectionInterval);
        mUpdateHandler.sendMessage(updateMessage);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Stop the service if the connection fails
        this.stopSelf();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    private class TestParam {

        final String TestAction;
        final int TestPause;
        final int InjectionPause;

        TestParam(String action, int pause, int injectPause) {
            TestAction = action;
            TestPause = pause;
            InjectionPause = injectPause;
        }
    }


}
