/*
 * Declares an empty class with no members or behaviour.
 */
package com.lansazo.www.medcityapp.services;

public class MyFirebaseInstanceIdService  {
}
