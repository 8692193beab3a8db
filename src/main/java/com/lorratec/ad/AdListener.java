package com.lorratec.ad;

/**
 * What happens to an ad, from the start of its load on. Callbacks come on the main thread.
 */
public interface AdListener<T> {
    /** What a rewarded video gives for watching it. */
    class Reward {
        public final String type;
        public final int amount;

        public Reward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }
    }

    /**
     * Told right after the network's load call starts; an early failure, such as a missing
     * library, reaches onFailed without it.
     */
    void onLoad(T ad);

    void onLoaded(T ad);

    /**
     * @param code 1 network error or no fill, 2 bad request or precondition, 4 no such placement
     *             (or disabled), 6 network library missing, 7 show limit, 8 offline, 9 the
     *             network's app missing, 11 placement probability, 12 timeout
     */
    void onFailed(T ad, int code, String msg, Object error);

    void onBind(T ad);

    void onShown(T ad);

    void onImpression(T ad);

    void onDismissed(T ad);

    void onClicked(T ad);

    void onLeave(T ad);

    void onRewarded(T ad, Reward reward);
}
