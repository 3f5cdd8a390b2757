// Reads the converter's input with a leaflet-omnivore parser and hands it back as GeoJSON text.
// A file that can't be read is left to throw, uncaught: the converter watches the console for it.
function convert(parse, file) {
    parse(file).on('ready', function () {
        alert(JSON.stringify(this.toGeoJSON()));
    }).on('error', function () {
        throw new Error('Unsupported file: ' + file);
    });
}
