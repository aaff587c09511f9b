package com.jalrevo.moerfinance.framework.nineoldandroids.animator;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * This difference for {@link android.animation.Animator} is code simplify.
 */
public abstract class Animator2 implements Cloneable {

    /**
     * Delegates to cloneAnimator, which gives the copy its own listener list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneAnimator();
    }

    /**
     * The animator is running if the animation is started and hasn't ended
     * or been canceled yet
     *
     * @return <code>true</code> if the animation is currently running, <code>false</code>
     * otherwise.
     */
    public abstract boolean isRunning();


    /**
     * Sets the length of the animation.
     *
     * @param duration The length of the animation, in milliseconds.
     */
    public abstract void setDuration(long duration);

    /**
     * Gets the length of the animation.
     *
     * @return The length of the animation, in milliseconds.
     */
    public abstract long getDuration();

    /**
     * The time interpolator used in calculating the elapsed fraction of this animation. The
     * interpolator determines whether the animation runs with linear or non-linear motion,
     * such as acceleration and deceleration.
     *
     * @param value the interpolator to be used by this animation.
     */
    public abstract void setInterpolator(Interpolator value);


    /**
     * Does nothing by default; subclasses that animate a target override it.
     */
    public void setTarget(Object target) {}

    public abstract long getStartDelay();

    /**
     * The amount of time, in milliseconds, to delay starting the animation.
     *
     * @param startDelay The amount of the delay, in milliseconds
     * @return Animator2 The object called on, to facilitate chaining.
     */
    public abstract Animator2 setStartDelay(long startDelay);

    /**
     * <p>Adds a listener to the set of listeners that are sent events through the life of an
     * animation, such as start, repeat, and end.</p>
     *
     * @param listener the listener to be added to the current set of listeners for this animation.
     */
    public void addListener(AnimatorListener listener) {
        // The list is created lazily, so getListeners returns null until the first listener is
        // added.
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    /**
     * Removes a listener from the set listening to this animation.
     *
     * @param listener the listener to be removed from the current set of listeners for this animation.
     */
    public void removeListener(AnimatorListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        // An emptied list is dropped back to null, keeping "no listeners" as a single state that
        // callers check with a null test.
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * Either null or non-empty; addListener, removeListener and clearListeners keep that rule.
     */
    ArrayList<AnimatorListener> listeners = null;

    /**
     * Gets the set of {@link AnimatorListener} objects that are currently
     * listening for events on this <code>Animator2</code> object.
     *
     * @return ArrayList<AnimatorListener> The set of listeners.
     */
    public ArrayList<AnimatorListener> getListeners() {
        // Returns the live list, not a copy, and null when there are no listeners.
        return listeners;
    }

    /**
     * Removes all listeners from this object. This is equivalent to calling
     * <code>getListeners()</code> followed by calling <code>clear()</code> on the
     * returned list of listeners.
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Lifecycle hooks that do nothing here; subclasses override the ones they need.
     */
    public void onStart(){}

    public void onEnd(){}

    public void onCancel(){}

    public void onPause(){}

    public void onResume(){}

    /**
     * Creates a shallow copy of this animator with its own copy of the listener list.
     */
    public Animator2 cloneAnimator() {
        try {
            // Object.clone copies fields shallowly, so without the loop below the copy would share
            // and alter the same listener list.
            Animator2 copy = (Animator2) super.clone();
            if (listeners != null) {
                ArrayList<AnimatorListener> source = listeners;
                copy.listeners = new ArrayList<AnimatorListener>();
                int size = source.size();
                for (int i = 0; i < size; i++) {
                    copy.listeners.add(source.get(i));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable, so the checked exception is
            // turned into an error.
            throw new AssertionError();
        }
    }

    /**
     * <p>An animation listener receives notifications from an animation.
     * Notifications indicate animation related events, such as the end or the
     * repetition of the animation.</p>
     */
    public interface AnimatorListener {

        /**
         * <p>Notifies the start of the animation.</p>
         *
         * @param animation The started animation.
         */
        public void onAnimationStart(Animator2 animation);

        /**
         * <p>Notifies the end of the animation.</p>
         *
         * @param animation The animation which reached its end.
         */
        public void onAnimationEnd(Animator2 animation);

        /**
         * <p>Notifies the cancellation of the animation.</p>
         *
         * @param animation The animation which was canceled.
         */
        public void onAnimationCancel(Animator2 animation);

        /**
         * <p>Notifies the repetition of the animation.</p>
         *
         * @param animation The animation which was repeated.
         */
        public void onAnimationRepeat(Animator2 animation);
    }
}
