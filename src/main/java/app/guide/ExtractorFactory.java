/*
 * The type GuideView keeps its host under; ActivityHost, which holds the activity, implements it.
 */
package app.guide;

public interface ExtractorFactory {
}
