// Stand-in for the AppLog analytics library, which no registry serves (see README).
package com.bytedance.applog;

/**
 * Stand-in for AppLog's OAID observer: told the device's OAID once it is known.
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
