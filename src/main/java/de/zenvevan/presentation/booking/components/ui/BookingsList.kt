/*
 * Draws grouped bookings as a scrollable Compose list in which each group header can be tapped to
 * show or hide that group's booking rows. BookingsList keeps one expanded flag per group in a
 * snapshot state list, and flipping a flag recomposes the list with that group's rows added or
 * dropped. Header text comes from formatGroupTitle, and row taps pass the tapped booking to
 * onItemClicked. GroupDivider, ItemDivider and EmptyMessageTextView are separate pieces that this
 * list does not use itself.
 */
package de.zenvevan.presentation.booking.components.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.zenvevan.R
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking
import de.zenvevan.data.booking.BookingsGroup
import de.zenvevan.utils.UtilsDate
import de.zenvevan.utils.getFontFamily

/**
 * The flags are keyed only on the group count, so if the groups are replaced by the same number of
 * groups, each old flag stays with the group at the same position.
 */
@Composable
fun BookingsList(
    bookingsGrouped: List<BookingsGroup>,
    modifier: Modifier,
    onItemClicked: (item: Booking<BookableContent>) -> Unit,
) {
    val listState = rememberLazyListState()
    // Every group starts expanded
    val collapseStates = remember(bookingsGrouped.size) {
        mutableStateListOf<Boolean>().apply {
            // true means expanded. The list is built again whenever the group count changes, so
            // it always holds one entry for each group.
            repeat(bookingsGrouped.size) {
                this.add(true)
            }
        }
    }

    // The list state comes from rememberLazyListState, so the scroll position is kept across the
    // recompositions that toggling causes.
    LazyColumn(modifier = modifier, state = listState) {
        // Each group's flag is read while the list is built, so the toggle lambda sets it to the
        // opposite of the value shown. For example, tapping an open group sets its flag to false,
        // and the next build leaves out its rows.
        bookingsGrouped.forEachIndexed { index, group ->
            val expanded = collapseStates[index]

            item {
                BookingHeaderItem(group = group, onToggle = {
                    collapseStates[index] = !expanded
                })
            }

            if (expanded) {
                // LazyColumn needs keys that are unique across all its items, so the same code
                // shown in two open groups is not allowed. The lambda's index is the booking's
                // position in its group and hides the group index of the outer loop.
                items(group.bookings.size, key = { group.bookings[it].code.toString() }) { index: Int ->
                    BookingListItem(group.bookings[index], onItemClicked)
                }
            }
        }
    }
}

/**
 * A 1dp white strip whose 3dp shadow makes it stand out more than ItemDivider; its content block
 * is empty.
 */
@Composable
fun GroupDivider() =
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp),
        color = Color.White,
        shadowElevation = 3.dp
    ) {
        //Just a bigger divider to differentiate the groups in the list items
    }

/**
 * Padding comes before background, so the grey line starts 16dp in from the left edge.
 */
@Composable
fun ItemDivider() =
    Box(
        modifier = Modifier
            .height(1.dp)
            .padding(start = 16.dp)
            .background(colorResource(id = R.color.divider_color))
            .fillMaxWidth()
    )

/**
 * The number of the dimen resource is reused as sp, so a 16dp text_size_large gives 16sp text.
 */
@Composable
fun EmptyMessageTextView() =
    Text(
        text = stringResource(R.string.bookings_empty_message),
        modifier = Modifier
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = dimensionResource(R.dimen.text_size_large).value.sp,
            fontFamily = getFontFamily(),
            color = colorResource(id = R.color.black_50_opacity)
        )
    )

/**
 * Padding comes before clickable, so taps on the outer padding do not toggle the group.
 */
@Composable
fun BookingHeaderItem(
    group: BookingsGroup,
    onToggle: () -> Unit,
) =
    Row(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.list_padding))
            .fillMaxWidth()
            .clickable { onToggle() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val title = formatGroupTitle(group)

        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth(),
            style = TextStyle(
                fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontFamily(),
                color = colorResource(id = R.color.black_50_opacity)
            )
        )
    }

/**
 * The weighted column only gets the width that is left after the trailing time text is measured,
 * so a long title is cut with an ellipsis and the time is kept whole.
 */
@Composable
fun BookingListItem(
    booking: Booking<BookableContent>,
    onItemClicked: (item: Booking<BookableContent>) -> Unit
) =
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.list_padding))
            .clickable { onItemClicked(booking) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(weight = 1f)) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The convention icon is shown only for bookings that have a convention code.
                if (booking.conventionCode != null) {
                    Image(
                        painter = painterResource(id = R.drawable.info_ic_convention_type),
                        contentDescription = "convention_icon",
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.image_list_small)),
                        contentScale = ContentScale.Fit
                    )
                }

                Text(
                    text = booking.title.toString(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        fontSize = dimensionResource(R.dimen.text_size_large).value.sp,
                        fontFamily = getFontFamily(),
                        color = colorResource(id = R.color.gray_dark)
                    )
                )
            }

            // The code and the state are joined by two spaces: code A12 with state Confirmed gives
            // "A12  Confirmed".
            ListItemDetailsText(String.format("%s  %s", booking.code, booking.stateForDisplay))
        }
        // When there is no display time, nothing is drawn on the right.
        booking.timeForDisplay?.let { ListItemDetailsText(UtilsDate.getTimeFormatted(it)) }
    }

@Composable
private fun ListItemDetailsText(text: String) =
    Text(
        text = text,
        style = TextStyle(
            fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
            fontFamily = getFontFamily(),
        color = colorResource(id = R.color.black_50_opacity)
    ))

/**
 * The date branch is used only when the group has a date and its millis are not null. Without a
 * date, the order check comes first. For example, two bookings that both lack an order give the
 * services header, and an empty group gives the reservations header.
 */
@Composable
private fun formatGroupTitle(group: BookingsGroup): String =
    when (val millis = group.date?.millis) {
        null -> if (group.bookings.hasOrder()) {
            stringResource(R.string.orders)
        } else if (group.bookings.isEmpty()) stringResource(R.string.bookings_reservations_header) else stringResource(R.string.bookings_services_header)

        else -> UtilsDate.parseDateMillisToLocalizedDateFormat(millis, UtilsDate.FORMAT_FLAGS_EEEE_D_MMMM_YYYY)
    }


/**
 * Returns true if at least one booking has an order, and false for an empty list.
 */
private fun ArrayList<Booking<BookableContent>>.hasOrder() = any { it.order != null }
