// Stand-in server (not part of the app): mounts the CRM sync side (StubSyncService) on the stand-in
// HTTPS server, under the sync gateway the discovery plist names:
//   GET  /gw/Synchronization/Commands?pdaKey&keyId&versionNumber   server SQL commands (JSON array)
//   GET  /gw/Synchronization/Download?pdaKey&keyId&versionNumber   one batch (zipped XML, verified hash)
//   POST /gw/Synchronization/Upload                                the client's changes (JSON body)
//   GET  /srv/Synchronization/GetUtcDate/?<unix seconds>           the server clock in .NET ticks
// Devices and their keys come from the server's own sign-in (StandInServer.devices).
package ru.taldaza.stubs.server

/** Routes the sync paths to a [StubSyncService] over this server's signed-in devices and returns it. */
fun StandInServer.mountSync(service: StubSyncService = StubSyncService(devices)): StubSyncService {
    val sync = "${StandInServer.GATEWAY}/Synchronization"
    val handler = { request: StandInServer.Request ->
        val (status, body) = service.handle(request.method, request.path, request.query, request.body)
        StandInServer.Response(status, body)
    }
    route("GET", "$sync/Commands", handler)
    route("GET", "$sync/Download", handler)
    route("POST", "$sync/Upload", handler)
    route("GET", "${StandInServer.SERVER}/Synchronization/GetUtcDate/") {
        // .NET ticks: epoch ms · 10000 + ticks at 1970-01-01.
        StandInServer.Response(200, "${System.currentTimeMillis() * 10_000 + 621_355_968_000_000_000}", "text/plain")
    }
    return service
}
