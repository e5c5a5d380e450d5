function addMarkers() {
}
