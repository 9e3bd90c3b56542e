/*
 * Empty package-private final class that declares no members.
 */
package com.WellaVik.mVaccine.b2b2c.service;

final class UnusedHolder
{
}
