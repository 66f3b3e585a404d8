/*
 * Empty marker class with no members, state or behavior.
 */
package ru.taldaza.app;

public final class WhiteboxApplication_ComponentTreeDeps {
}
