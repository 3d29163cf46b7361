/*
 * Ends the process with status 0 when run. ExitGuard posts it after its watched activity is
 * destroyed.
 */
package com.zenbevio.exit;

final class ExitTask implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
