// Provider script: finds the stream address in a channel page.
function parse(html) {
	var found = /data-stream="([^"]+)"/.exec(html);
	return found ? found[1] : "";
}
