HLFX zoomin 1
PixelShader<<<
#version 100
precision mediump float;
varying vec2 hlf_texcoord;
uniform sampler2D hl_images[4];
uniform float time;
uniform float duration;
uniform vec2 hl_target_size;
uniform vec2 target_fix;
uniform int object_id;
void main(){
float t = duration > 0.0 ? clamp(time / duration, 0.0, 1.0) : 0.0;
vec2 c = 0.5 * target_fix;
vec2 uv = (hlf_texcoord - c) / (1.0 + t) + c;
gl_FragColor = mix(texture2D(hl_images[0], uv), texture2D(hl_images[1], hlf_texcoord), t);
}
>>>PixelShader
Scene<<<
Node<<<
Name: screen
ID: 0
Mesh<<<
Time: 0
Number_Vertex: 6
Vertex_List<<<
-1 -1 0
1 -1 0
1 1 0
1 1 0
-1 1 0
-1 -1 0
>>>Vertex_List
UV_List<<<
0 0
1 0
1 1
1 1
0 1
0 0
>>>UV_List
>>>Mesh
>>>Node
>>>Scene
