/*
 * Pairs each network shortcut with a string resource for its label, a drawable resource for its
 * icon and a string naming the screen it leads to; the enum only stores these values, and the code
 * that reads navigateTo decides how that string is used.
 */
package com.bradavo.uitoolkit.compose.models

import com.bradavo.uitoolkit.R

enum class NetworkShortcuts(val title: Int, val icon: Int, val navigateTo: String) {
    BANDWIDTH(title = R.string.bandwidth_test_new, icon = R.drawable.v5_bandwidth, navigateTo = "com.bradavo.networksui.BANDWIDTH_TEST_PAGE"),
    /**
     * This entry has the same icon and target as BANDWIDTH and differs only in its title.
     */
    INTERNET_SPEED_TEST(title = R.string.speed_test_shortcut, icon = R.drawable.v5_bandwidth, navigateTo = "com.bradavo.networksui.BANDWIDTH_TEST_PAGE"),
    SECURITY(title = R.string.security_2, icon = R.drawable.v5_security, navigateTo = "com.bradavo.securityui.NETWORK_SECURITY"),
    PRIORITY(title = R.string.priorities_new, icon = R.drawable.v5_priorities, navigateTo = "com.bradavo.networksui.MY_PRIORITIES"),
    ROUTER_MAP(title = R.string.network_map_new, icon = R.drawable.v5_map, navigateTo = "com.bradavo.networksui.MY_NETWORKS_MAP_PAGE"),
    RESTRICTIONS(title = R.string.global_restrictions, icon = R.drawable.v5_restrictions, navigateTo = "com.bradavo.peopleui.RESTRICTIONS_ACTIVITY");
}
