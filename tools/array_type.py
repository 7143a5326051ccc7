#!/usr/bin/env python3
"""Moves the app's arrays to resource type 0x01 in the APK that aapt builds.

R.java gives the arrays ids 0x7f01xxxx, but Debian's aapt keeps type 0x01 for attr ("First type
is not attr!"). So res/values/public.xml pins the arrays at 0x7f0cxxxx, a type id that R.java
leaves free, and this rewrites the built APK: the (empty) attr type gives way, type 0x0c becomes
0x01 under the name "array", and every reference to 0x7f0cxxxx in the compiled XML becomes
0x7f01xxxx.
Usage: array_type.py APK
"""
import struct
import sys
import zipfile

FROM, TO = 0x0c, 0x01


def read_pool(b, at):
    count, _, flags, start = struct.unpack_from('<IIII', b, at + 8)
    names = []
    for i in range(count):
        s = at + start + struct.unpack_from('<I', b, at + 28 + 4 * i)[0]
        if flags & 0x100:  # UTF-8: char count, byte count, bytes
            names.append(b[s + 2:s + 2 + b[s + 1]].decode())
        else:  # UTF-16: char count, chars
            names.append(b[s + 2:s + 2 + 2 * struct.unpack_from('<H', b, s)[0]].decode('utf-16-le'))
    return names


def write_pool(names):
    offsets, data = b'', b''
    for name in names:
        raw = name.encode()
        offsets += struct.pack('<I', len(data))
        data += bytes([len(name), len(raw)]) + raw + b'\0'
    data += b'\0' * (-len(data) % 4)
    start = 28 + len(offsets)
    return struct.pack('<HHIIIIII', 1, 28, start + len(data), len(names), 0, 0x100, start, 0) + offsets + data


def patch_package(b):
    header = struct.unpack_from('<H', b, 2)[0]
    type_at, _, key_at = struct.unpack_from('<III', b, 268)
    names = read_pool(b, type_at)
    assert names[TO - 1] == 'attr' and names[FROM - 1] == 'array', names
    names[TO - 1], names[FROM - 1] = 'array', ''
    chunks = b''
    at = key_at
    while at < len(b):
        kind, _, size = struct.unpack_from('<HHI', b, at)
        chunk = bytearray(b[at:at + size])
        if kind in (0x0201, 0x0202) and chunk[8] == TO:
            assert struct.unpack_from('<I', chunk, 12)[0] == 0, 'the app defines attrs'
            chunk = b''
        elif kind in (0x0201, 0x0202) and chunk[8] == FROM:
            chunk[8] = TO
        chunks += bytes(chunk)
        at += size
    pool = write_pool(names)
    head = bytearray(b[:header])
    struct.pack_into('<I', head, 4, header + len(pool) + len(chunks))
    struct.pack_into('<I', head, 276, header + len(pool))
    return bytes(head) + pool + chunks


def patch_arsc(b):
    out = b''
    at = struct.unpack_from('<H', b, 2)[0]
    while at < len(b):
        kind, _, size = struct.unpack_from('<HHI', b, at)
        out += patch_package(b[at:at + size]) if kind == 0x0200 else b[at:at + size]
        at += size
    head = bytearray(b[:struct.unpack_from('<H', b, 2)[0]])
    struct.pack_into('<I', head, 4, len(head) + len(out))
    return patch_references(bytes(head) + out)


def patch_references(b):
    """Res_value of TYPE_REFERENCE: size 8, res0 0, dataType 1, then the id."""
    b = bytearray(b)
    at = b.find(b'\x08\x00\x00\x01')
    while at >= 0:
        if b[at + 6] == FROM and b[at + 7] == 0x7f:
            b[at + 6] = TO
        at = b.find(b'\x08\x00\x00\x01', at + 1)
    return bytes(b)


def main(apk):
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info)) for info in z.infolist()]
    with zipfile.ZipFile(apk, 'w') as z:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = patch_arsc(data)
            elif info.filename.endswith('.xml'):
                data = patch_references(data)
            z.writestr(info, data)


if __name__ == '__main__':
    main(sys.argv[1])
