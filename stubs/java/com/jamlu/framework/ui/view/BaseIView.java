// Stand-in for the jamlu framework's BaseIView: the marker interface every MVP view extends.
package com.jamlu.framework.ui.view;

public interface BaseIView {
}
