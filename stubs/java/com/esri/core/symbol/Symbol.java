// Stand-in for the ArcGIS Android SDK interface com.esri.core.symbol.Symbol (not available here):
// how a graphic is drawn.
package com.esri.core.symbol;

public interface Symbol {
}
