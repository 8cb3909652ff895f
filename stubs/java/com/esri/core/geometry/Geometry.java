// Stand-in for the ArcGIS Android SDK class com.esri.core.geometry.Geometry (not available here):
// the common supertype of the geometries the app uses (only Point).
package com.esri.core.geometry;

public abstract class Geometry {
}
