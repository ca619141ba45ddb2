// Plain stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg, not served here). The ffmpeg engine is
// native and not rebuilt: a command with inputs (-i) and an output (its last argument) leaves at the output a
// copy of its first input, as is, with no other input mixed in and no re-encoding; a command without an input
// file (such as a screen grab) fails with return code 1. The callback is called on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong EXECUTION_IDS = new AtomicLong(3000);

    public static long executeAsync(final String command, final ExecuteCallback callback) {
        final long executionId = EXECUTION_IDS.getAndIncrement();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(command);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        });
        return executionId;
    }

    private static int execute(String command) {
        String[] arguments = command.trim().split("\\s+");
        List<String> inputs = new ArrayList<>();
        for (int i = 0; i < arguments.length - 1; i++) {
            if ("-i".equals(arguments[i])) {
                inputs.add(arguments[++i]);
            }
        }
        String output = arguments[arguments.length - 1];
        if (inputs.isEmpty() || output.startsWith("-") || inputs.contains(output)) {
            Config.setLastCommandOutput("No input and output files in: " + command);
            return 1;
        }
        try {
            File target = new File(output);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(inputs.get(0)).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Config.setLastCommandOutput("Copied " + inputs.get(0) + " to " + output);
            return 0;
        } catch (Exception e) {
            Config.setLastCommandOutput(inputs.get(0) + ": " + e);
            return 1;
        }
    }
}
