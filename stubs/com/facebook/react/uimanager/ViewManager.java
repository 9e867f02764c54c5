// Stand-in for React Native's ViewManager, only as the type that a ReactPackage lists.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
