/*
 * Dagger module with no bindings, so installing it adds nothing to the graph.
 */
package ru.taldaza.data.di

import dagger.Module

@Module
abstract class ResetModule {
}
