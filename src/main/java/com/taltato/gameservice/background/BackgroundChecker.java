/*
 * Runnable that checks on each pass whether one app process has gone to the background, using its
 * scheduling state when BackgroudService.stateCheckEnabled is set and its oom_score otherwise. On
 * the first positive result it ends its loop and passes the process's package name to the
 * BackgroundListener.
 */
package com.taltato.gameservice.background;

import android.util.Log;

import com.taltato.gameservice.BackgroudService;
import com.taltato.gameservice.callback.BackgroundListener;
import com.taltato.gameservice.models.AndroidAppProcess;

import java.io.IOException;

// Polls the process every 500 ms until it is seen in the background, then notifies the listener once.
public class BackgroundChecker implements Runnable {

    private BackgroundListener listener;
    private AndroidAppProcess process;
    /**
     * Changed only by the constructor and by run(). Once it is false the loop ends, so each
     * instance reports at most once.
     */
    private boolean running = false;

    public BackgroundChecker(AndroidAppProcess process, BackgroundListener listener) {
        this.process = process;
        this.running = true;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (running) {

            boolean isBackground = false;
            // The flag is read on every pass, so changing it switches the check from the next poll
            // on.
            if(BackgroudService.stateCheckEnabled) {
                int schedulingState = -1;
                try {
                    schedulingState = process.getSchedulingState();
                } catch (IOException e) {
                    e.printStackTrace();
                    running = false;
                }
                // Only 0 counts as foreground. A read failure leaves -1, which counts as
                // background, so the listener is still called before the loop ends.
                isBackground = schedulingState != 0;
            }else {
                String oom = "";
                int iomScore = -1;
                try {
                    oom = process.read("oom_score");
                    iomScore = Integer.parseInt(oom);
                    Log.w("GameService"," state :"+iomScore);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Scores above 400 count as background, e.g. 500. A failed read leaves -1, so
                // polling goes on.
                if(iomScore > 400){
                    isBackground = true;
                }else{
                    isBackground = false;
                }
            }
            if (isBackground) {
                Log.w("GameService","Thread:"+Thread.currentThread().getName()+" background");
                running = false;
                if (listener != null)
                    listener.onBackground(process.getPackageName());
                continue;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
