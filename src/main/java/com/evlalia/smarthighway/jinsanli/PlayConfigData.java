/*
 * Declares an empty serializable class that carries no fields or methods.
 */
package com.evlalia.smarthighway.jinsanli;

import java.io.Serializable;

public class PlayConfigData implements Serializable {
}
