/*
 * Two possible results of getting a state: Ok or StatesDataIsEmpty.
 */
package ru.dorveto.livewallpapers.entities

enum class ResultOfGettingState {
    Ok,
    StatesDataIsEmpty
}
