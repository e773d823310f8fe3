/*
 * Adds nothing to BaseIView and only names the track map view type.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ITrackMapView extends BaseIView {
}
