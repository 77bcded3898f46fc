/*
 * Break-clip helpers for the sponsor-break planner in MainActivity: D keeps the clips of one type,
 * E draws one item at random.
 */
package A;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.guide.Clip;

public final class B_2 {
    private B_2() {
    }

    // The clips whose type equals the given type, in their manifest order.
    public static ArrayList D(List clips, String type) {
        ArrayList matching = new ArrayList();
        for (Object clip : clips) {
            if (type.equals(((Clip) clip).label)) {
                matching.add(clip);
            }
        }
        return matching;
    }

    // One item drawn with the given random source, or null for an empty list.
    public static Clip E(Random random, List items) {
        return items.isEmpty() ? null : (Clip) items.get(random.nextInt(items.size()));
    }
}
