/*
 * Abstract TransitionListener whose three callbacks do nothing, so subclasses override only the
 * ones they need.
 */
package unnamed;

public abstract class ListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onAdded(Transition transition) {
    }

    @Override
    public void onRemoved(Transition transition) {
    }

    @Override
    public void onChanged(Transition transition) {
    }
}
