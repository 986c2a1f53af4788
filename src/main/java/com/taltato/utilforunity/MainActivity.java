/*
 * Activity that checks for a gyroscope, shows the result in a dialog, creates a
 * TaltatoDeviceManager and then reads its orientation sample on two schedules. A main-thread
 * runnable re-posts itself every second and logs x, y, z and w. A Timer fires every two seconds on
 * its own thread and posts message 1 to a main-thread handler, which logs the same values with the
 * sensor type and shows them in a toast. Both paths read mTaltatoDeviceManager, so they rely on
 * onCreate having assigned it first. onDestroy cancels the timer.
 */
package com.taltato.utilforunity;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.TaltaTo.sensor.TaltatoDeviceManager;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class MainActivity extends AppCompatActivity {


    TaltatoDeviceManager mTaltatoDeviceManager = null;
    TaltatoDeviceManager.SensorData mSensorData = null;
    private MainActivity _MainActivity = null;
    private Handler _handler = new Handler();
    /**
     * Schedules its own next run before calling init, so once posted from onCreate it keeps
     * repeating every second on the main thread.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            _handler.postDelayed(runnable, 1000);
            init();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Boolean aa = isHaveGYROSCOPE();
        ShowDialog("SystemInfo",aa.toString());

        _MainActivity = this;

        // The second constructor argument is 1 when SystemInfo.isSamsungVrSupported matches the
        // device model and 0 otherwise.
        if (SystemInfo.getInstance().isSamsungVrSupported()) {
            mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity, 1);
        } else {
            mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity, 0);
        }
        // The first run comes one second later, after onCreate has finished assigning the manager.
        _handler.postDelayed(runnable, 1000);


        // Initializes the xUtils library with the application object.
        x.Ext.init(getApplication());

        AppManager.getInstance().getAllApps(this);

        if (SystemInfo.getInstance().isSamsungVrSupported()) {
            mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity, 1);
        } else {
            mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity, 0);
        }

        // The first message comes after one second and then every two seconds. The TimerTask runs
        // on the Timer's own thread, so it only posts a message and leaves the UI work to handler.
        timer.schedule(task, 1000, 2000);
    }

    /**
     * Reads the latest sample and only logs it; nothing happens while the manager is null.
     */
    private void init() {
        if (mTaltatoDeviceManager != null) {
            mSensorData = mTaltatoDeviceManager.getmSensorData();
            Log.e("==============", "" + "x = " + mSensorData.x + "y = " + mSensorData.y
                    + " z = " + mSensorData.z + " w = " + mSensorData.w);
        }
    }

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and can show a toast. Only what == 1 is acted on; other codes go straight to the base
     * handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                mSensorData = mTaltatoDeviceManager.getmSensorData();

                float[] pp = new float[4];
                pp[0] = mSensorData.x;
                pp[1] = mSensorData.y;
                pp[2] = mSensorData.z;
                pp[3] = mSensorData.w;

                Log.e("sesor", "type = " + mTaltatoDeviceManager.getSensorType() + " " + pp[0] + " " + pp[1] + " " + pp[2] + " " + pp[3]);
                Toast.makeText(_MainActivity, "type = " + mTaltatoDeviceManager.getSensorType() + " " + pp[0] + " " + pp[1] + " " + pp[2] + " " + pp[3], Toast.LENGTH_SHORT).show();
            }

            super.handleMessage(msg);
        }
    };

    Timer timer = new Timer();
    TimerTask task = new TimerTask() {

        public void run() {
            // 通知handler读取并显示传感器数据
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The timer started in onCreate stops with the activity.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * getDefaultSensor returns null when the device has no gyroscope, which maps to false.
     */
    public Boolean isHaveGYROSCOPE() {
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor gsensor = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE); // 获取陀螺仪传感器
        if (gsensor == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * The local Runnable keeps its own copies of title and message. runOnUiThread runs it at once
     * if already on the UI thread and posts it otherwise, so this can be called from any thread.
     */
    public void ShowDialog(String mTitle,String mContent){

        class TempThread implements Runnable{

            private String mTitle = "";
            private String mContent = "";
            public TempThread(String Title,String Content){
                mTitle = Title;
                mContent = Content;
            }

            @Override
            public void run() {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(MainActivity.this);
                    localBuilder.setTitle(mTitle).setMessage(mContent).setPositiveButton("Down", null);
                    localBuilder.show();
            }
        }

        runOnUiThread(new TempThread(mTitle,mContent));
    }
}
