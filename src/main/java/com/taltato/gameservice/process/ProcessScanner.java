/*
 * Treats each numerically named directory under /proc as a process id and keeps those for which an
 * AndroidAppProcess can be built. Each call returns a new list, in the order File.listFiles gives,
 * which is not specified.
 */
package com.taltato.gameservice.process;

import com.taltato.gameservice.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {


    public static List<AndroidAppProcess> 枚举进程() {

        List<AndroidAppProcess> processes = new ArrayList<>();
        for (File procDir : new File("/proc").listFiles()) {
            if (procDir.isDirectory()) {
                int pid;
                try {
                    // Names that are not numbers, such as self, are not process ids and are
                    // skipped.
                    pid = Integer.parseInt(procDir.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                // A pid the constructor rejects or cannot read is skipped without notice; a
                // process can also exit between the listing and the read.
                try {
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    processes.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException e) {

                } catch (IOException e) {

                }
            }
        }

        return processes;
    }

}
