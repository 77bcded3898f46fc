/*
 * The guide's delayed touch action. Kind 1 is the long press ("Hold OK in Guide for Server
 * Setup"): it ends tap handling for the gesture and opens server setup.
 */
package app.task;

import app.guide.AsyncCodecExtractorFactory;
import app.guide.GuideView;

public final class GuideTask implements Runnable {
    public final int kind;
    public final GuideView view;

    public GuideTask(int kind, GuideView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 1 && view.host != null) {
            view.suppressTap = true;
            ((AsyncCodecExtractorFactory) view.host).activity.showSetup(null);
        }
    }
}
