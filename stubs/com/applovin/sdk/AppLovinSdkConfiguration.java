// Stand-in for the AppLovin SDK's configuration handed to the initialisation callback.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
