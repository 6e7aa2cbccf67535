/*
 * Stand-in for the ad SDK's AdRequest (no registry serves that SDK): a request that asks for nothing.
 */
package com.google.ads;

public class AdRequest {
}
