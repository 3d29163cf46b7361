/*
 * Ends the process with status 0 when run, the same as ExitTask does.
 */
package com.zenbevio.shutdown;

final class ShutdownTask implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
