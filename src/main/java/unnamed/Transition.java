/*
 * Transition holds no state. It only nests a listener interface whose three callbacks each receive
 * the affected Transition.
 */
package unnamed;

/**
 * A transition between two states of a view.
 */
public class Transition {

    /**
     * Told when a transition is added, removed or changed.
     */
    public interface TransitionListener {
        void onAdded(Transition transition);

        void onRemoved(Transition transition);

        void onChanged(Transition transition);
    }
}
